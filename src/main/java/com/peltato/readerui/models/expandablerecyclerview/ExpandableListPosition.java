package com.peltato.readerui.models.expandablerecyclerview;

/**
 * A position in an expandable list: a group row (type GROUP, childPos -1) or a child row of a
 * group, with its flat list position. Packed positions keep the type in the top bit, the group in
 * the next 31 bits and the child in the low 32 bits.
 */
public class ExpandableListPosition {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition position = new ExpandableListPosition();
        position.type = type;
        position.groupPos = groupPos;
        position.childPos = childPos;
        position.flatListPos = flatListPos;
        return position;
    }

    public static ExpandableListPosition obtainPosition(long packedPosition) {
        if (packedPosition == 0xFFFFFFFFL) {
            return null;
        }
        boolean child = (packedPosition & 0x8000000000000000L) == 0x8000000000000000L;
        int group = (int) ((packedPosition & 0x7FFFFFFF00000000L) >> 32);
        return obtain(child ? CHILD : GROUP, group, child ? (int) (packedPosition & 0xFFFFFFFFL) : -1, 0);
    }

    public long getPackedPosition() {
        if (type == CHILD) {
            return 0x8000000000000000L | (((long) groupPos & 0x7FFFFFFF) << 32) | ((long) childPos & 0xFFFFFFFFL);
        }
        return ((long) groupPos & 0x7FFFFFFF) << 32;
    }
}
