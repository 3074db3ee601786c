package com.qualedex.myapplication.model;

/**
 * 代发列表，附带声明和帮助文本
 */
public class DaifaGroup extends Group<Daifa> {

    private String declaration;
    private String help;

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }
}
