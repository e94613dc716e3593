/*
 * Holds a fixed list of four tutorials, each with a pid, title and video path; lookups scan the
 * list in order.
 */
package com.fenvidor.excel.common;

import com.fenvidor.excel.entitys.JiaoChengModel;

import java.util.Arrays;
import java.util.List;

/**
 * 教程列表
 */
public class TutorialUtils {
    /**
     * Arrays.asList gives a fixed-size list, so callers of getTutorialList cannot add or remove
     * entries.
     */
    private static final List<JiaoChengModel> TUTORIALS = Arrays.asList(
            new JiaoChengModel("1", "表格的创建与保存", "course/1.mp4"),
            new JiaoChengModel("2", "常用函数入门", "course/2.mp4"),
            new JiaoChengModel("3", "图表的制作", "course/3.mp4"),
            new JiaoChengModel("4", "演示文稿的排版", "course/4.mp4"));

    public static List<JiaoChengModel> getTutorialList() {
        return TUTORIALS;
    }

    public static JiaoChengModel getTutorial(String pid) {
        for (JiaoChengModel model : TUTORIALS) {
            // Returns the first match, or null when no pid matches. A null argument simply matches
            // nothing, because equals is called on the model's pid.
            if (model.pid.equals(pid)) {
                return model;
            }
        }
        return null;
    }
}
