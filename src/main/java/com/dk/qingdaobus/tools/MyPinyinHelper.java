/*
 * Tests whether a search string appears in any pinyin spelling of a Chinese phrase, given one
 * array of candidate readings per character. It builds every combination of readings, so
 * polyphonic characters multiply the candidates, and keeps full spellings and initials side by
 * side. Example: [["zhong1","zhong4"],["guo2"]] yields full "zhongguo" twice and initials "zg"
 * twice.
 */
package com.dk.qingdaobus.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼音帮助类
 *
 */

public class MyPinyinHelper {

    /**
     * 判断中文首拼或者全拼能匹配搜索条件
     *
     * @param array  中文拼音数组
     * @param search 搜索内容
     * @return 是否能匹配首拼或全拼
     */
    public static boolean CheckHave(List<String[]> array, String search) {
        //首拼全拼同时判断
        List<String> fullSpell = new ArrayList<>();
        List<String> headSpell = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (i == 0) {// 第一个中文以全拼做基点
                if (array.get(i).length > 0) {
                    for (int j = 0; j < array.get(i).length; j++) {
                        // Each reading loses its last character before joining; initials take the
                        // first character.
                        fullSpell.add(array.get(i)[j].substring(0, array.get(i)[j].length() - 1));
                        headSpell.add(array.get(i)[j].substring(0, 1) + "");
                    }
                }
            } else {
                List<String> fullSpell1 = new ArrayList<>();
                List<String> headSpell1 = new ArrayList<>();
                // A null element after the first is skipped, leaving the combinations unchanged.
                if (array.get(i) != null) {
                    for (int f = 0; f < fullSpell.size(); f++) {
                        for (int k = 0; k < array.get(i).length; k++) {
                            fullSpell1.add(fullSpell.get(f) + array.get(i)[k].substring(0, array.get(i)[k].length() - 1));
                            headSpell1.add(headSpell.get(f) + array.get(i)[k].substring(0, 1));
                        }
                    }
                    fullSpell.clear();
                    fullSpell.addAll(fullSpell1);
                    headSpell.clear();
                    headSpell.addAll(headSpell1);
                }
            }
        }
        int flag = 0;
        for (int i = 0; i < fullSpell.size(); i++) {
            // Only candidates are lowercased, so an uppercase search never matches; an empty list
            // of readings returns false.
            if (fullSpell.get(i).toLowerCase().contains(search)) {
                flag++;
            }
            if (headSpell.get(i).toLowerCase().contains(search)) {
                flag++;
            }
        }

        return flag > 0;
    }

}
