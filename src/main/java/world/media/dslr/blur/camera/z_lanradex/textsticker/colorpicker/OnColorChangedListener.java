/*
 * Callback through which LineColorPicker hands over the colour chosen when the finger lifts.
 */
package world.media.dslr.blur.camera.z_lanradex.textsticker.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
