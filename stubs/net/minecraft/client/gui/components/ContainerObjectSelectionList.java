// Stand-in for Minecraft's scrolling list of entries that hold their own widgets: rows of getRowWidth(),
// centred, from the list's y; clicks go to the widgets of the row under the mouse.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private int scroll;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        entries.clear();
        scroll = 0;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    private E layOut(int index) {
        E entry = entries.get(index);
        entry.x = getX() + width / 2 - getRowWidth() / 2;
        entry.y = getY() + index * itemHeight - scroll;
        entry.width = getRowWidth();
        entry.height = itemHeight;
        return entry;
    }

    private boolean shown(E entry) {
        // Only rows wholly inside the list are drawn and clickable; the game also draws rows cut
        // by the list's edges, clipped to the list.
        return entry.y >= getY() && entry.y + itemHeight <= getY() + height;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            E entry = layOut(i);
            if (!shown(entry)) continue;
            boolean hovered = mouseX >= entry.x && mouseX < entry.x + entry.width && mouseY >= entry.y && mouseY < entry.y + itemHeight;
            entry.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
        }
    }

    /**
     * No entry becomes focused or selected here, as it does in the game; the click just goes to
     * the first child in the row that takes it.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (int i = 0; i < entries.size(); i++) {
            E entry = layOut(i);
            if (!shown(entry) || event.y() < entry.y || event.y() >= entry.y + itemHeight) continue;
            for (GuiEventListener child : entry.children()) {
                if (child.mouseClicked(event, doubleClick)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int max = Math.max(0, entries.size() * itemHeight - height);
        scroll = Math.max(0, Math.min(max, scroll - (int) (verticalAmount * itemHeight / 2)));
        return max > 0;
    }

    public abstract static class Entry<E extends Entry<E>> {
        int x, y, width, height;

        public int getContentX() { return x; }
        public int getContentY() { return y; }
        public int getContentWidth() { return width; }
        public int getContentHeight() { return height; }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean isHovered, float partialTick);

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();
    }
}
