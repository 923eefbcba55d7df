// Stand-in for the tooltip library (see Tooltip.kt): a shown tooltip, as its callbacks see it.
package tooltip;

public interface TooltipOffsetListener {
    int getId();

    void dismiss();

    void setOffsetY(int offsetY);

    void setTooltipColor(int color);
}
