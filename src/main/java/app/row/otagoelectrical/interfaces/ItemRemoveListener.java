package app.row.otagoelectrical.interfaces;

/**
 * Told which item the user removed from a list.
 */
public interface ItemRemoveListener {
    /**
     * Receives the position of the removed item in its list.
     */
    void onRemoveItem(int position);
}
