package com.cs.common.logic;

import java.io.Serializable;

/**
 * The graph title and the ten legend texts of the graphic view.
 */
public class Texts implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Title = "";
    public String[] Legends = {"", "", "", "", "", "", "", "", "", ""};
}
