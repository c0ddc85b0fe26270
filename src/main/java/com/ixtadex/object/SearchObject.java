/*
 * A plain holder: the constructor fills all nine fields and the getters return them unchanged.
 * Only lang and type have setters, so a result can take another language or script after it is
 * built while its text columns stay fixed.
 */
package com.ixtadex.object;

/**
 * One dictionary result: the Chinese, Thai and reading columns (grouped values joined by ",,,"),
 * an optional detail text that replaces the meanings, and the language and script it was found in.
 */
public class SearchObject {

    private String id;
    private String chinese_simplifieds;
    private String chinese_traditionals;
    private String thais;
    private String pinYin;
    private String jyutping;
    private String detail;
    private String lang;
    private String type;

    /**
     * Arguments follow the field order. The adapter tests pass "" where a word has no detail, and
     * a non-empty detail replaces the meanings.
     */
    public SearchObject(String id, String chinese_simplifieds, String chinese_traditionals, String thais,
            String pinYin, String jyutping, String detail, String lang, String type) {
        this.id = id;
        this.chinese_simplifieds = chinese_simplifieds;
        this.chinese_traditionals = chinese_traditionals;
        this.thais = thais;
        this.pinYin = pinYin;
        this.jyutping = jyutping;
        this.detail = detail;
        this.lang = lang;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getChinese_simplifieds() {
        return chinese_simplifieds;
    }

    public String getChinese_traditionals() {
        return chinese_traditionals;
    }

    public String getThais() {
        return thais;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getJyutping() {
        return jyutping;
    }

    public String getDetail() {
        return detail;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Besides setType, this is the only mutator; every other field is set once, here in the
     * constructor.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
