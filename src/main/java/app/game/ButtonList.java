/*
 * Shows one button per squad, labelled with the squad's name, in a two-column grid with columns
 * 180 px apart and rows 50 px apart. It tracks a single selected index, or several checked buttons
 * when multiSelect is set, and scrolls the grid vertically inside a bounding rectangle. A button
 * is marked invisible once it leaves that rectangle. rowSpacing stays 0 until setBounds sets it to
 * 50, and draw and the visibility tests depend on it.
 */
package app.game;

import game.Graphics;
import java.util.Vector;

public class ButtonList {
   public Widget2[] buttons;
   public int count;
   public int boundsX;
   public int boundsY;
   public int boundsWidth;
   public int boundsHeight;
   public int shiftX;
   public int shiftY;
   public int rowSpacing;
   public boolean multiSelect;
   /**
    * Index of the button last hit by hitTest, or -1 when none is recorded.
    */
   public int selected = -1;

   /**
    * In single-select mode every check mark is cleared first. The first button containing the
    * point is then taken: hitting the recorded index again clears it to -1, otherwise that button
    * is marked and recorded. In multi-select mode a miss leaves the previous index in place.
    */
   public int hitTest(int x, int y) {
      if (!this.multiSelect) {
         this.clearSelection();
         this.selected = -1;
      }

      for(int index = 0; index < this.count; ++index) {
         if (this.buttons[index].containsPoint(x, y)) {
            if (this.selected == index) {
               this.selected = -1;
            } else {
               this.buttons[index].selected = true;
               this.selected = index;
            }
            break;
         }
      }

      return this.selected;
   }

   public void clearSelection() {
      for(int index = 0; index < this.count; ++index) {
         this.buttons[index].selected = false;
      }

   }

   /**
    * Closes the gap at position, then lays every button out again from its index with the same
    * grid formula as the constructor and adds back the stored shift. Example: with 4 buttons,
    * removing position 1 gives remaining = 2, so buttons 2 and 3 move to slots 1 and 2, and slot 1
    * gets x = 180, y = 0 before the shift is added.
    */
   public void removeAt(int position) {
      // Only the array change and the count update are synchronized; the relayout runs outside the
      // lock.
      synchronized(this) {
         this.buttons[position] = null;
         int remaining = this.count - position - 1;
         if (remaining > 0) {
            System.arraycopy(this.buttons, position + 1, this.buttons, position, remaining);
         }

         --this.count;
      }

      for(int index = 0; index < this.count; ++index) {
         this.buttons[index].x = index % 2 == 0 ? 0 : 180;
         this.buttons[index].y = index / 2 * 50;
      }

      for(int index = 0; index < this.count; ++index) {
         this.buttons[index].x += this.shiftX;
         this.buttons[index].y += this.shiftY;
         // A button counts as visible while its bottom edge (y + rowSpacing) is at or below the
         // top of the bounds and its top is at or above the bottom of the bounds.
         this.buttons[index].visible = this.buttons[index].y + this.rowSpacing >= this.boundsY && this.buttons[index].y <= this.boundsY + this.boundsHeight;
      }

   }

   /**
    * Copies the rectangle into the clip fields of the buttons that exist now and fixes rowSpacing
    * at 50.
    */
   public void setBounds(int x, int y, int width, int height) {
      for(int index = 0; index < this.count; ++index) {
         Widget2 button = this.buttons[index];
         button.clipX = x;
         button.clipY = y;
         button.clipWidth = width;
         button.clipHeight = height;
      }

      this.boundsX = x;
      this.boundsY = y;
      this.boundsWidth = width;
      this.boundsHeight = height;
      this.rowSpacing = 50;
   }

   /**
    * Builds one button per squad in list order. Example: index 3 gets x = 180, y = 50.
    */
   public ButtonList(Vector<Squad> squads, boolean multiSelect) {
      this.buttons = new Widget2[squads.size()];
      this.multiSelect = multiSelect;
      this.count = this.buttons.length;

      for(int index = 0; index < this.count; ++index) {
         this.buttons[index] = new Widget2(ResourceManager.getInstance().getAnimationEx(29), 30, 31, 160, 50);
         this.buttons[index].renderer = ResourceManager.getInstance().getFont(2);
         this.buttons[index].text = squads.get(index).data.name;
         this.buttons[index].x = index % 2 == 0 ? 0 : 180;
         this.buttons[index].y = index / 2 * 50;
      }

   }

   public void setChecked(int index, boolean checked) {
      this.buttons[index].selected = checked;
   }

   /**
    * Positions come from buttons[0]'s current x and y plus the grid offsets, so only the first
    * button's scroll and shift affect where the others are drawn.
    */
   public void draw(Graphics graphics) {
      if (this.count != 0) {
         int originX = this.buttons[0].x;
         int originY = this.buttons[0].y;

         for(int index = 0; index < this.count; ++index) {
            int columnX = originX + (index % 2 == 0 ? 0 : 180);
            int spacing = this.rowSpacing;
            this.buttons[index].drawAt(graphics, columnX, index / 2 * spacing + originY);
         }

      }
   }

   /**
    * With six or fewer buttons delta becomes 0, but the clamp still runs. The clamp keeps the
    * first button from moving below the top edge and the last button from moving above it.
    * Example: boundsY = 100 and the first button at y = 100 with delta = 30 gives 130 > 100, so
    * delta becomes 0.
    */
   public void scrollBy(int delta) {
      int total = this.count;
      if (total != 0) {
         if (total <= 6) {
            delta = 0;
         }

         int top = this.boundsY;
         if (this.buttons[0].y + delta > top) {
            delta = top - this.buttons[0].y;
         } else if (this.buttons[total - 1].y + delta < top) {
            delta = top - this.buttons[total - 1].y;
         }

         for(int index = 0; index < this.count; ++index) {
            this.buttons[index].y += delta;
            if (this.buttons[index].y + this.rowSpacing >= this.boundsY && this.buttons[index].y <= this.boundsY + this.boundsHeight) {
               this.buttons[index].visible = true;
            } else {
               this.buttons[index].visible = false;
            }
         }

      }
   }

   /**
    * Adds the offset to every button and stores it for removeAt. Repeated calls add up on the
    * positions, but the stored shift keeps only the latest values.
    */
   public void shift(int x, int y) {
      this.shiftX = x;
      this.shiftY = y;

      for(int index = 0; index < this.count; ++index) {
         this.buttons[index].x += x;
         this.buttons[index].y += y;
      }

   }
}
