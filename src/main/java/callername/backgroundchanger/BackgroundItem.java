/*
 * A pair of drawable resource ids, set once in the constructor and only read afterwards; with no
 * setters, a row's pictures never change after it is built.
 */
package callername.backgroundchanger;

/**
 * One row of the background, border and overlay lists: the thumbnail the row shows and the
 * picture a tap on the row puts on the photo.
 */
public class BackgroundItem {

    private int imageResource;
    private int resId;

    public BackgroundItem(int imageResource, int resId) {
        this.imageResource = imageResource;
        this.resId = resId;
    }

    /**
     * The thumbnail drawable that BackgroundListAdapter shows in the row.
     */
    public int getImageResource() {
        return imageResource;
    }

    /**
     * The full drawable a tap on the row puts into the background, border or overlay view.
     */
    public int getResId() {
        return resId;
    }
}
