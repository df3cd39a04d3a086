package com.telvalix.xzmtimecut.AppSDK;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ImageBeanSorter 工具类，专门用于对 List<ImageBean> 进行排序。
 * 提供按文件大小升序/降序以及按文件名升序/降序的排序方法。
 */
public class ImageBeanSorter {

    /**
     * 对传入的 ImageBean 列表按文件大小 (sizLong) 进行升序排序（从小到大）。
     * 使用 Comparator 和 Collections.sort() 方法实现。
     *
     * @param list 待排序的 ImageBean 列表
     */
    public static void sortListBySizLongAsc(List<ImageBean> list) {
        // Sorts the list in place. Collections.sort is stable, so items of equal size keep their
        // existing relative order.
        Collections.sort(list, new Comparator<ImageBean>() {
            @Override
            public int compare(ImageBean o1, ImageBean o2) {
                // 比较两个 ImageBean 的文件大小 (sizLong)
                // Long.compare() 是 Java 标准库提供的方法，用于安全地比较两个 long 值；
                // 它返回负数表示 o1 < o2，正数表示 o1 > o2，0表示相等。
                return Long.compare(o1.getSizLong(), o2.getSizLong());
            }
        });
    }

    /**
     * 对传入的 ImageBean 列表按文件大小 (sizLong) 进行降序排序（从大到小）。
     * 使用 Comparator 和 Collections.sort() 方法实现。
     *
     * @param list 待排序的 ImageBean 列表
     */
    public static void sortListBySizLongDesc(List<ImageBean> list) {
        Collections.sort(list, new Comparator<ImageBean>() {
            @Override
            public int compare(ImageBean o1, ImageBean o2) {
                // 比较两个 ImageBean 的文件大小 (sizLong)，但顺序与 Asc 相反。
                // Long.compare(o2.getSizLong(), o1.getSizLong()) 将 o2 作为第一个参数,
                // 使得如果 o1 的 sizLong 较小，返回的是正数，o1 排在后面。
                // 通过交换 o1 和 o2 的位置，实现从大到小的排序。
                return Long.compare(o2.getSizLong(), o1.getSizLong());
            }
        });
    }

    /**
     * 对传入的 ImageBean 列表按文件名 (getName()) 进行升序排序（按字母顺序 A-Z）。
     * 使用 Comparator 和 Collections.sort() 方法实现。
     *
     * @param list 待排序的 ImageBean 列表
     */
    public static void sortListByNameAsc(List<ImageBean> list) {
        // String.compareTo is case-sensitive and compares char values, so "Z" sorts before "a". A
        // null name throws NullPointerException.
        Collections.sort(list, new Comparator<ImageBean>() {
            @Override
            public int compare(ImageBean o1, ImageBean o2) {
                // 使用 String.compareTo() 方法按字典序比较两个字符串（文件名）。
                // 返回负数、0 或正数，分别表示 o1 < o2、o1 == o2、o1 > o2 (按字典序)。
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    /**
     * 对传入的 ImageBean 列表按文件名 (getName()) 进行降序排序（按字母顺序 Z-A）。
     * 使用 Comparator 和 Collections.sort() 方法实现。
     *
     * @param list 待排序的 ImageBean 列表
     */
    public static void sortListByNameDesc(List<ImageBean> list) {
        // Same case-sensitive comparison, reversed. A null name also throws here.
        Collections.sort(list, new Comparator<ImageBean>() {
            @Override
            public int compare(ImageBean o1, ImageBean o2) {
                // 比较两个 ImageBean 的文件名，顺序与 Asc 相反。
                // o2.getName().compareTo(o1.getName()) 相当于交换了参数顺序，
                // 使得按字典序较小的 o1 排在 o2 后面，实现从Z到A的排序。
                return o2.getName().compareTo(o1.getName());
            }
        });
    }
}
