/*
 * Lists the grade levels. Each constant carries a Chinese display label, returned by both getName
 * and toString.
 */
package cn.gallatec.reader.common.enums;

/**
 * 年级
 **/
public enum GradeEnum {
    PRESCHOOL("学前"),PRIMARY_FIRST_GRADE("小学一年级"), PRIMARY_SECOND_GRADE("小学二年级"),
    PRIMARY_THREE_GRADE("小学三年级"), PRIMARY_SENIOR_GRADE("小学四年级");

    String name;

    GradeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * Matches against the constant's identifier name(), not its label. "PRESCHOOL" returns
     * PRESCHOOL, while "学前", null or any unknown text falls back to PRIMARY_FIRST_GRADE.
     */
    public static GradeEnum getByNameWithDefault(String name) {
        if(name == null){
            return PRIMARY_FIRST_GRADE;
        }
        for (GradeEnum gradeEnum : values()) {
            if (gradeEnum.name().equals(name)){
                return gradeEnum;
            }
        }
        return PRIMARY_FIRST_GRADE;
    }
}
