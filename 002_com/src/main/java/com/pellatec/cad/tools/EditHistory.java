/*
 * Keeps one process-wide undo/redo history for CAD elements and stakeout points. Each tracked
 * element owns a HistorySlot, which holds its current active flag and one bit for each history
 * step at which that flag changed. cursor is the step now in effect and limit is the newest step
 * recorded. Tracking a change first drops any steps after cursor, then records the new step at
 * cursor+1. Undo flips every element whose bit is set at cursor and steps back; redo flips those
 * with a bit at cursor+1 and steps forward. commit applies the elements active at cursor, then
 * clears everything.
 */
package com.pellatec.cad.tools;

import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditHistory {// 撤销重做队列
  private static EditHistory instance;

  /**
   * The single instance is created lazily on the first call.
   */
  public static EditHistory getInstance() {
    if (instance == null) {
      instance = new EditHistory();
    }
    return instance;
  }

  /**
   * A cursor of -1 means nothing is in effect, because nothing is recorded or everything is
   * undone. Undo needs cursor >= 0, and redo needs cursor < limit.
   */
  private int cursor = -1;
  private int limit = -1;

  /**
   * Each slot's bits past idx are cleared, and slots whose first step lies after idx are removed.
   * After undoing everything cursor is -1, so every slot is dropped. Keys are gathered first and
   * removed after the loop, because removing from a HashMap during iteration over it throws
   * ConcurrentModificationException.
   */
  private void trimTo(int idx) {// 丢弃idx之后的记录，起始于idx之后的对象整体移除
    Map<CadElement, HistorySlot> toRemove = null;
    for (Map.Entry<CadElement, HistorySlot> e : entries.entrySet()) {
      if (!e.getValue().dropBefore(idx)) {
        if (toRemove == null) {
          toRemove = new HashMap<>();
        }
        toRemove.put(e.getKey(), e.getValue());
      }
    }
    if (toRemove != null) {
      for (CadElement e : toRemove.keySet()) {
        entries.remove(e);
      }
    }
  }

  /**
   * Opens one new step and records every stakeout point and drawing entity under it. The calls
   * pass fromSnapshot true, so the step number stays fixed across all of them. Because
   * trackElement sends a one-element list, each element that is already tracked has its flag
   * flipped at that step, while new ones start active.
   */
  public void snapshot() {
    int trim = this.cursor;
    if (trim != limit) {
      this.trimTo(trim);
    }

    limit = this.cursor + 1;// 这样能保证limit=cursor+1

    for (CadPoint pt : StakeoutManager.getInstance().getPoints()) {
      this.trackElement(pt, true);
    }
    for (CadElement e : CadDrawing.getInstance().getAllEntities()) {
      this.trackElement(e, true);
    }
  }

  public void redo() {
    if (!this.canRedo()) {
      return;
    }
    // toggleNext inspects the bit at cursor+1, the step being redone.
    for (HistorySlot x : entries.values()) {
      x.toggleNext(cursor);
    }
    cursor += 1;
    return;
  }

  public boolean canRedo() {
    return (cursor < limit);
  }

  public void track(CadElement e) {
    trackElement(e, false);
  }

  public void trackAll(ArrayList<CadElement> elements) {
    trackAllElements(elements, false);
  }

  /**
   * Scratch list that trackElement reuses to wrap a single element; its contents are replaced on
   * each call.
   */
  private ArrayList<CadElement> elements = new ArrayList<>();

  public void trackElement(CadElement e, boolean fromSnapshot) {
    if (e == null) {
      return;
    }
    elements.clear();
    elements.add(e);
    this.trackAllElements(elements, fromSnapshot);
  }

  private HashMap<CadElement, HistorySlot> entries = new HashMap<>();// 待撤销或重做的对象

  public void trackAllElements(ArrayList<CadElement> elements, boolean fromSnapshot) {
    if (elements == null || elements.size() == 0) {
      return;
    }
    // 本句表明，任何对操作的追踪，都会导致前向的重做操作被遗弃
    if (!fromSnapshot) {
      int trim = this.cursor;
      if (trim != limit) {// 只要limit范围和cursor范围不同，就要进行裁剪
        this.trimTo(trim);
      }
      limit = this.cursor + 1;
    }

    // 对本次要操作的元素面进行扫描
    for (CadElement e : elements) {
      // A new element starts active, and its first bit is set at the new step.
      if (!this.isTracked(e)) {
        HistorySlot x = new HistorySlot();
        x.active = true;
        x.markAt(limit);
        entries.put(e, x);
      } else {
        // For a single element, tracking it again flips its flag and marks the step, so a second
        // track undoes the effect of the first.
        if (elements.size() == 1) {
          HistorySlot x = entries.get(e);
          x.markAt(limit);
          x.active = !x.active;
        } else {
          HistorySlot x = entries.get(e);
          // In a batch only inactive elements are marked and activated. Elements that are already
          // active stay untouched, so a batch never deactivates anything.
          if (!x.active) {
            x.markAt(limit);
            x.active = true;
          }
        }
      }
    }
    // Example: from reset, tracking A gives limit 0 and cursor 0, and tracking B gives limit 1 and
    // cursor 1. Undo then flips B through bit 1 and sets cursor to 0; redo checks bit 1 again and
    // reactivates B.
    cursor = limit;
  }

  public boolean isActive(CadElement e) {
    if (entries.size() == 0) {
      return false;
    }
    HistorySlot slot = entries.get(e);
    if (slot != null) {
      // An element counts only once the cursor has reached its first step.
      return slot.isActiveAt(cursor);
    }
    return false;
  }

  public boolean canUndo() {
    return (cursor >= 0);
  }

  public void undo() {
    if (!this.canUndo()) {
      return;
    }
    for (HistorySlot x : entries.values()) {
      // toggleAt inspects the bit at cursor itself, the step being undone.
      x.toggleAt(cursor);
    }
    cursor -= 1;
  }

  private boolean isTracked(CadElement ele) {
    return entries.containsKey(ele);
  }

  public void commit() {

    // 首先将active的应用到drawing或stakeoutMgr

    for (Map.Entry<CadElement, HistorySlot> e : this.entries.entrySet()) {
      if (e.getValue().isActiveAt(this.cursor)) {
        CadElement ent = e.getKey();
        // Active points are removed from the stakeout manager, while active entities are added to
        // a drawing layer. Before adding an entity, the pending polygon is cleared if the entity
        // is that polygon.
        if (ent instanceof CadPoint) {
          StakeoutManager.getInstance().removePoint(ent.getId());
        } else {
          if (CadDrawing.getInstance().isPendingPolygon(ent)) {
            CadDrawing.getInstance().clearPendingPolygon();
          }
          CadDrawing.getInstance().addEntityToLayer((CadEntity) ent);
        }
      }
    }

    // The history is emptied after committing, so nothing earlier can be undone.
    this.reset();
  }

  public void reset() {
    entries = new HashMap<>();
    cursor = -1;
    limit = -1;
  }

  public int countActive() {
    int r = 0;
    for (HistorySlot x : entries.values()) {
      // This is the same test as isActiveAt for a slot that has a start step.
      if (x.active && cursor >= x.startIndex) {
        r += 1;
      }
    }
    return r;
  }

  /**
   * 使用位表为支持批量操作的快照机制的位标签
   */
  private class HistorySlot {
    private boolean active = false;// 当前状态
    private int startIndex = -1;// bits第0位对应的索引
    /**
     * Bit i (byte i/8, bit i%8) stands for step startIndex+i, and the array grows on demand.
     */
    private byte[] bits = {0};

    public void markAt(int index) {
      // The first mark fixes startIndex; every later index is stored relative to it.
      if (startIndex < 0) {
        startIndex = index;
      }
      int relIndex = index - startIndex;
      // Example: with startIndex 3, markAt(12) gives relIndex 9, so the array grows from 1 to 2
      // bytes and bit 1 of byte 1 is set.
      if (relIndex >= bits.length * 8) {
        byte[] temp = new byte[relIndex / 8 + 1];
        for (int i = 0; i < bits.length; i++) {
          temp[i] = bits[i];
        }
        for (int i = bits.length; i < temp.length; i++) {
          temp[i] = 0;
        }
        bits = temp;
      }
      int idx = relIndex / 8, byt = relIndex % 8;
      bits[idx] = (byte) ((bits[idx] | (1 << byt)));
    }

    public void toggleAt(int trueIndex) {
      if (trueIndex < startIndex) {
        return;
      }
      int idx = trueIndex - startIndex;
      int byteIdx = idx / 8, bitIdx = idx % 8;
      // 如果该位为1，那么本位需要倒置
      if (byteIdx >= bits.length) {
        // A step beyond the array was never marked, so the flag is left as it is.
        return;
      }
      // << binds tighter than &, so this tests bit bitIdx of the byte. Sign extension of the byte
      // does not change bits 0 to 7.
      boolean f = (1 << (byte) bitIdx & (bits[byteIdx])) != 0;
      if (f) {
        active = !active;
      }
      return;
    }

    // 清除trueIndex之后的记录；返回false表示该记录起始于trueIndex之后，应整体移除
    public boolean dropBefore(int trueIndex) {
      int idx = trueIndex - startIndex;
      // A slot that starts after trueIndex had no step in effect and is reported for removal.
      if (idx < 0) {
        return false;
      }
      int byteIdx = idx / 8, bitIdx = idx % 8;
      if (byteIdx < bits.length) {
        // 保留该位及之前的位，之后的位清零
        bits[byteIdx] = (byte) (bits[byteIdx] & (255 >> ((byte) (7 - bitIdx))));
        for (int i = byteIdx + 1; i < bits.length; i++) {
          bits[i] = 0;
        }
      }

      return true;
    }

    public boolean isActiveAt(int trueIndex) {
      // A negative startIndex means the slot was never marked.
      if (startIndex < 0 || trueIndex < startIndex) {
        return false;
      } else {
        return active;
      }
    }

    public void toggleNext(int trueIndex) {// 重做：检查trueIndex的下一位
      int idx = trueIndex - startIndex + 1;
      if (idx < 0) {
        return;
      }
      int byteIdx = idx / 8, bitIdx = idx % 8;
      if (byteIdx >= bits.length) {
        return;
      }
      boolean f = (1 << (byte) bitIdx & (bits[byteIdx])) != 0;
      if (f) {
        active = !this.active;
      }
      return;
    }
  }

}
