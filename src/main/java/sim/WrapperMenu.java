/*
 * A right-click menu for the components on the grid. The constructor fixes nine base entries:
 * Delete, a separator, four rotate and flip items, a "Rotate to..." submenu, a separator and
 * Properties. setUp must run before each display to set which items are enabled and to add the
 * chosen component's own items. actionPerformed then hands each choice to the shared edit
 * shortcut, to the property dialog or to the component.
 */
package sim;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class WrapperMenu extends PopupMenu implements ActionListener {
    private MenuItem delete = new MenuItem("Delete");
    private Menu angles;
    private MenuItem rotateLeft = new MenuItem("Rotate Left");
    private MenuItem rotateRight = new MenuItem("Rotate Right");
    private MenuItem flipHorizontal = new MenuItem("Flip Horizontal");
    private MenuItem flipVertical = new MenuItem("Flip Vertical");
    private MenuItem properties = new MenuItem("Properties");
    public static PropertyDialog PROPERTY_DIALOG;
    private Wrapper target;

    /**
     * Each new menu replaces the shared property dialog. The base items end up at indexes 0 to 8,
     * with Properties last at index 8.
     */
    public WrapperMenu() {
        PROPERTY_DIALOG = new PropertyDialog();

        angles = new Menu("Rotate to...");
        MenuItem tmp;
        tmp = new MenuItem("0");
        tmp.addActionListener(this);
        angles.add(tmp);
        tmp = new MenuItem("90");
        tmp.addActionListener(this);
        angles.add(tmp);
        tmp = new MenuItem("180");
        tmp.addActionListener(this);
        angles.add(tmp);
        tmp = new MenuItem("270");
        tmp.addActionListener(this);
        angles.add(tmp);
        delete.addActionListener(this);
        rotateLeft.addActionListener(this);
        rotateRight.addActionListener(this);
        flipHorizontal.addActionListener(this);
        flipVertical.addActionListener(this);
        properties.addActionListener(this);
        add(delete);
        addSeparator();
        add(rotateRight);
        add(rotateLeft);
        add(flipVertical);
        add(flipHorizontal);
        add(angles);
        addSeparator();
        add(properties);

    }

    public void setUp(WrapperList targets) {
        // component specific items sit between the second separator and "Properties"
        int loc = 8;
        // Nine is the base count, so anything above it was added by an earlier setUp. Removing
        // index 8 again and again takes out those items and brings Properties back to index 8. For
        // example, two old items give eleven entries, and two removals leave nine.
        while (getItemCount() > 9) {
            remove(loc);
        }
        // Rotation, flipping, extra items and properties depend on a single selected component.
        // Any other count, zero included, takes the else branch.
        if (targets.getSize() == 1) {
            target = targets.getItemAt(0);
            rotateLeft.setEnabled(target.canRotate());
            rotateRight.setEnabled(target.canRotate());
            angles.setEnabled(target.canRotate());
            flipHorizontal.setEnabled(target.canFlip());
            flipVertical.setEnabled(target.canFlip());

            int number = target.getNumberOfMenuItems();
            for (int itemNum = 0; itemNum < number; itemNum++) {
                MenuItem item = new MenuItem(target.getMenuItemName(itemNum));
                item.addActionListener(this);
                insert(item, 8 + itemNum);
            }
            properties.setEnabled(target.hasProperties());
        } else {
            // With several components selected, only Delete stays usable.
            delete.setEnabled(true);
            angles.setEnabled(false);
            rotateLeft.setEnabled(false);
            rotateRight.setEnabled(false);
            flipHorizontal.setEnabled(false);
            flipVertical.setEnabled(false);
            properties.setEnabled(false);
        }
    }

    /**
     * Fixed items are matched by identity. The angle items were made as unnamed locals, so they
     * are matched by their labels.
     */
    public void actionPerformed(ActionEvent e) {
        MenuItem source = ((MenuItem) e.getSource());
        if (source == delete) {
            NorthPanel.EDIT_SHORTCUT.deleteSelected();
        } else if (source == rotateLeft) {
            NorthPanel.EDIT_SHORTCUT.rotateLeft();
        } else if (source == rotateRight) {
            NorthPanel.EDIT_SHORTCUT.rotateRight();
        } else if (source == flipHorizontal) {
            NorthPanel.EDIT_SHORTCUT.flipHorizontal();
        } else if (source == flipVertical) {
            NorthPanel.EDIT_SHORTCUT.flipVertical();
        } else if (source.getLabel().equals("0")) {
            NorthPanel.EDIT_SHORTCUT.rotateTo(0);
        } else if (source.getLabel().equals("90")) {
            NorthPanel.EDIT_SHORTCUT.rotateTo(90);
        } else if (source.getLabel().equals("180")) {
            NorthPanel.EDIT_SHORTCUT.rotateTo(180);
        } else if (source.getLabel().equals("270")) {
            NorthPanel.EDIT_SHORTCUT.rotateTo(270);
        } else if (source == properties) {
            PROPERTY_DIALOG.activate(target);
        } else {
            // Only the items added in setUp get here. The component receives the label it gave in
            // getMenuItemName.
            target.respondToMenuItem(source.getLabel());
        }
    }
}
