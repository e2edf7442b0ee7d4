/*
 * Builds a square window of cell values centred on a unit, fills it with a flood from the centre,
 * and reads paths and reachability back out of it. computeDistances must run first. It sizes the
 * window from the agility value plus the longest usable skill range, copies map cells into
 * distance, blocks cells under units whose equipped flag differs from the scout's, and spreads the
 * remaining movement budget outward. searchFrom and tracePath walk back from a target through
 * workDistance and fill queue with direction codes. relax and expand instead rebuild workDistance
 * with a flood that charges one per step.
 */
package app.game;

import java.io.PrintStream;
import app.engine.world.rules.tables.Costs;
import engine.game.rules.data.tables.Terrain;
import app.engine.world.rules.tables.Tiles;
import app.util.Geometry;

public class DistanceMap {
  // 10000 marks a blocked or out-of-range cell
  public int[] cells;    
  /**
   * Dimensions of cells, which is indexed row-major as row * width + col.
   */
  public int width;       
  public int height;       

  /**
   * Budget left at the start cell after spread; tracePath stops when it reaches a cell holding
   * this value.
   */
  public int radius;       
  /**
   * Longest range among the scout's usable skills, found in computeDistances.
   */
  public int maxDepth;      

  /**
   * Side length of the window; distance and workDistance are stride * stride, indexed row * stride
   * + col.
   */
  public int stride;      
  /**
   * distance keeps the copied tile values, and workDistance is overwritten by the floods.
   */
  public int[] distance;  
  public int[] workDistance; 

  /**
   * Map coordinates of window cell (0,0).
   */
  public int originX;      
  public int originY;     

  /**
   * Direction codes appended by tracePath; queueSize counts how many are set.
   */
  public int[] queue;    
  public int queueSize; 

  /**
   * Start cell of the current expand call, in window coordinates.
   */
  public int lastX;
  public int lastY;

  public DistanceMap() {
  }

  /**
   * Only the flat index is bounds-checked; any index outside cells yields 10000.
   */
  public int cellAt(int col, int row) {
    int index = row * width + col;
    if (index < 0 || index >= cells.length) {
      return 10000;
    }
    return cells[row * width + col];
  }

  /**
   * queueSize must be below queue.length, or the write throws ArrayIndexOutOfBoundsException.
   */
  public final void enqueue(int step) {
    queue[queueSize] = step;
    queueSize++;
  }

  /**
   * Converts a map position to window coordinates and restores workDistance from distance before
   * flooding, so earlier flood values do not carry over.
   */
  public void relax(int startCol, int startRow, int budget, int agility) {
    int localCol = startCol - originX;
    int localRow = startRow - originY;
    System.arraycopy(distance, 0, workDistance, 0, distance.length);
    expand(localCol, localRow, budget, true, agility);
  }

  public final void spread(int terrain, int col, int row, int budget, int cameFrom) {
    // The remaining budget is stored even when it has dropped to zero or below, so a cell can end
    // up holding a negative value.
    workDistance[row * stride + col] = budget;
    if (budget <= 0) return;
    if (row < 0 || col < 0) return;

    // Each neighbour charges costAt, which is 99 for a blocked tile. Example: budget 5 and entry
    // cost 2 give 3, and the neighbour is visited if its current value is negative or at most 3.
    int nextBudget = budget - costAt(terrain, col, row - 1);
    if (isImprovable(col, row - 1, nextBudget))
      spread(terrain, col, row - 1, nextBudget, 0);

    nextBudget = budget - costAt(terrain, col, row + 1);
    if (isImprovable(col, row + 1, nextBudget))
      spread(terrain, col, row + 1, nextBudget, 1);

    nextBudget = budget - costAt(terrain, col + 1, row);
    if (isImprovable(col + 1, row, nextBudget))
      spread(terrain, col + 1, row, nextBudget, 3);

    nextBudget = budget - costAt(terrain, col - 1, row);
    if (isImprovable(col - 1, row, nextBudget))
      spread(terrain, col - 1, row, nextBudget, 2);
  }

  public final void expand(
      int col,
      int row,
      int budget,
      boolean isStart,
      int agility) {
    // lastX and lastY are fixed only on the first call, so every later cell is measured against
    // the start.
    if (isStart) {
      lastX = col;
      lastY = row;
    }

    int drift = Math.abs(row - lastY);
    // Cells whose Geometry.classifyDistance result against the start reaches agility are set to
    // budget + 1.
    if (Geometry.classifyDistance(col, lastX, drift) >= agility)
      workDistance[row * stride + col] = budget + 1;

    if (budget <= 0) return;

    // Each step costs exactly 1 here, whatever the terrain. A neighbour is entered only while
    // canReach finds its value at or below the new budget.
    int nextBudget = budget - 1;
    if (canReach(col, row - 1, nextBudget)) expand(col, row - 1, nextBudget, false, agility); 
    if (canReach(col, row + 1, nextBudget)) expand(col, row + 1, nextBudget, false, agility); 
    if (canReach(col - 1, row, nextBudget)) expand(col - 1, row, nextBudget, false, agility); 
    if (canReach(col + 1, row, nextBudget)) expand(col + 1, row, nextBudget, false, agility); 
  }

  public void searchFrom(Squad actor, int worldCol, int worldRow) {
    int actorCol = actor.position[0];
    int actorRow = actor.position[1];

    queueSize = 0;
    for (int slot = 0; slot < queue.length; slot++) {
      queue[slot] = 0;
    }

    // Assumes the actor sits at the window centre. With stride 13 and the actor at (20,8), the
    // corner is (14,2), so target (22,9) becomes (8,7).
    int localCol = actorCol - stride / 2;
    int localRow = actorRow - stride / 2;

    int targetCol = worldCol - localCol;
    int targetRow = worldRow - localRow;

    int steps = workDistance[targetRow * stride + targetCol];
    int terrain = Terrain.terrainOf(actor);
    int entryCost = costAt(terrain, targetCol, targetRow);

    tracePath(actor, targetCol, targetRow, steps, entryCost);
  }

  public final void tracePath(
      Squad actor,
      int col,
      int row,
      int currentCost,
      int terrainCost) {

    // Recursion ends at a cell holding radius, which is the start value that spread writes.
    if (currentCost == radius) {
      return;
    }

    int terrain = Terrain.terrainOf(actor);
    // The predecessor held this cell's budget plus the entry cost. Example: a cell holding 3 with
    // entry cost 2 looks for a neighbour holding 5.
    int expected = currentCost + terrainCost;

    if (row - 1 > 0) {
      if (workDistance[(row - 1) * stride + col] == expected) {
        tracePath(
            actor,
            col,
            row - 1,
            expected,
            costAt(terrain, col, row - 1));
        // The code is enqueued after the recursive call, so queue lists the moves in order from
        // the start to the target. Neighbours are tried up, down, left, right, with codes 4, 3, 6,
        // 5.
        enqueue(4);
        return;
      }
    }

    if ((row + 1) < (workDistance.length / stride)) {
      if (workDistance[(row + 1) * stride + col] == expected) {
        tracePath(
            actor,
            col,
            row + 1,
            expected,
            costAt(terrain, col, row + 1));
        enqueue(3);
        return;
      }
    }

    if (col - 1 > 0) {
      if (workDistance[row * stride + col - 1] == expected) {
        tracePath(
            actor,
            col - 1,
            row,
            expected,
            costAt(terrain, col - 1, row));
        enqueue(6);
        return;
      }
    }

    if ((col + 1) < stride) {
      if (workDistance[row * stride + col + 1] == expected) {
        tracePath(
            actor,
            col + 1,
            row,
            expected,
            costAt(terrain, col + 1, row));
        enqueue(5);
        return;
      }
    }
  }

  /**
   * Rebuilds the window around scout and floods it with agility as the budget.
   */
  public void computeDistances(
      Squad scout,
      GameCharList group,
      int agility) {
    radius = agility;

    int reach = 0;
    // Only slots that pass all five checks count toward reach; with none, reach stays 0 and the
    // window spans agility only.
    for (int slotIndex = 0;
        slotIndex < scout.count;
        slotIndex++) {
      int action =
          scout.slots[slotIndex].skillId;
      if (scout.slots[slotIndex].isMaxed()) {
        continue;
      }
      if (!Tiles.isActiveSkill(action)) {
        continue;
      }
      if (!Terrain.isPassable(scout, action)) {
        continue;
      }
      if (!Tiles.canActivate(scout, action)) {
        continue;
      }
      if (!Tiles.hasRange(scout, action)) {
        continue;
      }
      int farthest = Tiles.rangeOf(action);

      if (farthest > reach) {
        reach = farthest;
      }
    }

    maxDepth = reach;
    // Example: radius 4 and maxDepth 2 give stride 13, with the scout at local (6,6).
    stride = (radius + maxDepth) * 2 + 1;

    distance = null;
    workDistance = null;
    distance = new int[stride * stride];
    PrintStream out = System.out;
    // debug output of the grid side length
    Geometry.printOutOfBounds(Geometry.newBuilder("[陣列長寬]"), stride, out);
    workDistance = new int[stride * stride];
    queue = new int[radius];

    originX = scout.position[0] - radius - maxDepth;
    originY = scout.position[1] - radius - maxDepth;

    int localRow = 0;
    // Off-map cells are filled with 10000, so costAt charges them 99.
    for (int worldRow = originY; worldRow < originY + stride; worldRow++) {
      int localCol = 0;
      for (int worldCol = originX; worldCol < originX + stride; worldCol++) {
        if (worldRow < 0
            || worldRow >= height
            || worldCol < 0
            || worldCol >= width) {
          distance[localRow * stride + localCol] = 10000;
        } else {
          distance[localRow * stride + localCol] =
              cells[worldRow * width + worldCol];
        }
        localCol++;
      }
      localRow++;
    }

    // Unit blocking and the flood work on the copy, so distance keeps the raw tiles for costAt.
    System.arraycopy(distance, 0, workDistance, 0, distance.length);

    int total = group.size;
    for (int index = 0; index < total; index++) {
      Squad other = group.getAt(index);
      int[] where = other.position;

      if (other.flagged) {
        continue;
      }
      // Positions are compared against the map width and height and then against stride, so a unit
      // outside the map or the window is skipped.
      if (where[0] - originX < 0
          || where[0] >= width) {
        continue;
      }
      if (where[1] - originY < 0
          || where[1] >= height) {
        continue;
      }
      if (where[0] - originX >= stride || where[1] - originY >= stride) {
        continue;
      }

      // True when exactly one of the two units has equipped set.
      boolean enemy =
          (scout.data.equipped
              && !other.data.equipped)
              || (!scout.data.equipped
                  && other.data.equipped);

      if (enemy) {
        int position =
            (where[1] - originY) * stride + (where[0] - originX);
        if (position >= 0 && position < workDistance.length) {
          workDistance[position] = 10000;
        }
      }
    }

    int terrain = Terrain.terrainOf(scout);
    // stride is always odd, so stride >> 1 is the exact centre.
    spread(terrain, stride >> 1, stride >> 1, radius, 0);
  }

  public int[] getQueue() {
    return queue;
  }

  /**
   * A negative column or row fails here, and so does any index outside workDistance.
   */
  public final boolean canReach(int col, int row, int budget) {
    int position = row * stride + col;
    if (col < 0 || row < 0 || position >= workDistance.length || position < 0) {
      return false;
    }
    return workDistance[position] <= budget;
  }

  /**
   * Takes map coordinates; anything outside the window reads as 10000.
   */
  public int distanceAt(int col, int row) {
    if (col >= originX + stride
        || col < originX
        || row >= originY + stride
        || row < originY) {
      return 10000;
    }
    return workDistance[(col - originX)
        + (row - originY) * stride];
  }

  /**
   * A 10000 cell is never entered. A negative cell is always entered, and any other cell is
   * entered when its value is at most budget.
   */
  public final boolean isImprovable(int col, int row, int budget) {
    int cost = workDistance[row * stride + col];

    if (cost == 10000) {
      return false;
    }
    if (cost < 0) {
      return true;
    }
    if (cost <= budget) {
      return true;
    }
    return false;
  }

  /**
   * Reads the tile from distance, so units blocked in workDistance do not change the terrain cost.
   */
  public final int costAt(int terrain, int col, int row) {
    int tile = distance[row * stride + col];
    if (tile == 10000) {
      return 99;
    }
    return Costs.movementCost(tile, terrain);
  }

  public boolean logReachable(int col, int row) {
    int cost = distanceAt(col, row);
    System.out.println("[FOOTDATA]" + cost);
    // Reachable means the value is neither 10000 nor negative; isReachable applies the same test
    // without printing.
    return cost != 10000 && cost >= 0;
  }

  public boolean isReachable(int col, int row) {
    int cost = distanceAt(col, row);
    return cost != 10000 && cost >= 0;
  }
}
