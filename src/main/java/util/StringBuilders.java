package util;

import android.content.Context;

import effects.ResourceLoader;

import java.util.ArrayList;

public class StringBuilders {

    /** Loads three raw resources and adds them to list in that order; the null slots are unused. */
    public static void loadInto(Context c1, int id1, ArrayList<ResourceLoader> list, Object unused1,
                                Context c2, int id2, Object unused2, Context c3, int id3, Object unused3) {
        list.add(ResourceLoader.load(c1, id1));
        list.add(ResourceLoader.load(c2, id2));
        list.add(ResourceLoader.load(c3, id3));
    }
}
