/*
 * Describes one operation on a named custom vocabulary, built through chainable setters that each
 * return this. toJson is visible only within the package. It validates the required fields and
 * serialises them into a JSON object string with name, action, needSegment and, when present,
 * contents.
 */
package com.quavador.dui.dds.agent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabIntent {
    public static final String ACTION_INSERT = "ACTION_INSERT";// 表示插入
    public static final String ACTION_REMOVE = "ACTION_REMOVE";// 表示删除
    public static final String ACTION_CLEAR_ALL = "ACTION_CLEAR_ALL";// 表示清空词库
    public static final String ACTION_CLEAR_AND_INSERT = "ACTION_CLEAR_AND_INSERT";// 表示清空后再插入

    /**
     * Expected to be one of the ACTION_ constants, but validate accepts any non-null string.
     */
    private String action;
    private String name;
    private List<String> contents;
    private boolean needSegment;

    public VocabIntent() {
    }

    public boolean isNeedSegment() {
        return needSegment;
    }

    /**
     * 自定义词是否分词，设置true，后台会根据词的语义进行分词，设置false，后台不进行分词。
     *
     * @param needSegment 默认为false，不进行分词。
     * @return VocabIntent
     */
    public VocabIntent setNeedSegment(boolean needSegment) {
        this.needSegment = needSegment;
        return this;
    }

    public String getAction() {
        return action;
    }

    /**
     * 重要，用来定制不同的词库操作：清空、插入、删除、清空后再插入。
     *
     * @param action VocabIntent.ACTION_CLEAR_ALL:清空词库
     *               VocabIntent.ACTION_INSERT:插入
     *               VocabIntent.ACTION_REMOVE:删除
     *               VocabIntent.ACTION_CLEAR_AND_INSERT:清空后再插入
     * @return VocabIntent
     */
    public VocabIntent setAction(String action) {
        this.action = action;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * 自定义词库名称
     *
     * @param name 自定义名称
     * @return VocabIntent
     */
    public VocabIntent setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getContents() {
        return contents;
    }

    /**
     * 自定义词库内容
     *
     * @param contents 词条列表
     * @return VocabIntent
     */
    public VocabIntent setContents(List<String> contents) {
        // The caller's list itself is stored, so addContent later appends to it. An immutable list
        // passed here would make addContent throw UnsupportedOperationException.
        this.contents = contents;
        return this;
    }

    /**
     * 向自定义词库中添加单个词条
     *
     * @param content 词条
     * @return VocabIntent
     */
    public VocabIntent addContent(String content) {
        // The list is created lazily, so a fresh intent can be filled one entry at a time.
        if (contents == null) {
            contents = new ArrayList<>();
        }
        contents.add(content);
        return this;
    }


    /**
     * 校验必传的参数
     */
    private void validate() {
        // Name and action are always required. Contents are required only for insert, remove and
        // clear-and-insert, so ACTION_CLEAR_ALL or any other action string passes with no
        // contents.
        if (name == null) {
            throw new IllegalArgumentException("Illegal Argument: null name");
        }
        if (action == null) {
            throw new IllegalArgumentException("Illegal Argument: null action");
        }
        if ((contents == null || contents.size() == 0) && ACTION_INSERT.equals(getAction())) {
            throw new IllegalArgumentException("Illegal Argument: ACTION_INSERT without contents");
        }
        if ((contents == null || contents.size() == 0) && ACTION_REMOVE.equals(getAction())) {
            throw new IllegalArgumentException("Illegal Argument: ACTION_REMOVE without contents");
        }
        if ((contents == null || contents.size() == 0) && ACTION_CLEAR_AND_INSERT.equals(getAction())) {
            throw new IllegalArgumentException("Illegal Argument: ACTION_CLEAR_AND_INSERT without contents");
        }

    }

    /***
     * 将VocabIntent转换为json字符串
     * @return json字符串
     */
    String toJson() {
        // validate throws IllegalArgumentException before any JSON is built.
        validate();
        JSONObject json = new JSONObject();
        try {
            /**
             *     name	string(必填) 自定义词库名称
             *     action	string(必填)	表示对词库的操作
             *     contents	array<string>(选填) 自定义词库词条
             *     needSegment 表示是否需要分词
             */
            json.put("name", name);
            json.put("action", action);
            json.put("needSegment", needSegment);
            // 添加contents
            if (null != contents && contents.size() != 0) {
                // A null or empty contents list leaves out the contents key rather than writing an
                // empty array. For example, name "songs" with ACTION_INSERT and one entry "a"
                // gives name, action, needSegment false and contents ["a"].
                JSONArray array = new JSONArray();
                for (String content : contents) {
                    array.put(content);
                }
                json.put("contents", array);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the fields already put are still returned.
            e.printStackTrace();
        }
        return json.toString();

    }

    @Override
    public String toString() {
        // Unlike toJson, this does no validation and prints unset fields as null.
        return "VocabIntent{" +
                "action='" + action + '\'' +
                ", name='" + name + '\'' +
                ", contents=" + contents +
                ", needSegment=" + needSegment +
                '}';
    }
}
