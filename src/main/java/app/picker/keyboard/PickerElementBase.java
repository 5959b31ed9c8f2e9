/*
 * Marker interface with no members; KeyboardPicker implements it.
 */
package app.picker.keyboard;

public interface PickerElementBase
{

}
