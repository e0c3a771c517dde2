/*
 * Marker type for ShapeAdapter's listener; it declares no methods.
 */
package app.ui.adapter;

public interface ShapeSelectionListener {
}
