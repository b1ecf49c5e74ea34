/*
 * Callback a sticker screen uses to end the current sticker's edit state.
 */
package callername.backgroundchanger.editor;

/**
 * Told when the sticker being edited should leave its edit state.
 */
public interface EditStateListener {

    void onDeselect();
}
