/*
 * Holds parallel values and costs arrays of length count, plus a cost window, and selects values
 * from them. updateIndex picks a value by the window, and advance starts a scroll on scorer toward
 * the cost at cursor.
 */
package app.game;

import java.util.Vector;

public class PathPlanner {

  public int maxCost = 1000;
  public int currentCost; 
  public int resultA;
  public int resultB;

  public int[] values;
  public int[] costs;
  public int count = 0;
  public boolean paused = false;

  public int cursor;

  public int selectedValue;

  public FlingScroller scorer;

  public int windowStart;

  public int windowSize;

  public int baseLevel;

  public int startIndex;

  public Vector<Squad> nodes;
  
  public PathPlanner(Vector<Squad> sources) {
    nodes = sources;
    scorer = new FlingScroller();
  }

  public void setActive(boolean active) {
  }


  public void updateIndex() {
    for (int i = 0; i < count; i++) {
      // Later matches overwrite earlier ones, so the last index inside [windowStart, windowStart +
      // windowSize) wins; with no match, selectedValue is left unchanged.
      if (costs[i] >= windowStart && costs[i] < windowStart + windowSize) {
        selectedValue = values[i];
      }
    }
  }

  public int currentValue() {

    return values[cursor]; 
  

  }

  public boolean advance() {
  
    // Passes the gap between currentCost and the cursor's cost to startScroll together with
    // maxCost.
    int delta = currentCost - costs[cursor];
    this.scorer.startScroll(0, 0, 0, delta, maxCost);
    return true;
    
  }
}
