/*
 * Attribute array for styling a CardView: the framework minimum width and height, then the card's
 * own background, radius, elevation, overlap and padding attributes.
 */
package androidx.cardview;

public final class R$styleable {
    public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};

    private R$styleable() {
    }
}
