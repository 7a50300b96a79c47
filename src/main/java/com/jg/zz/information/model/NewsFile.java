package com.jg.zz.information.model;

import java.io.Serializable;

/**
 * 新闻附件
 */
public class NewsFile implements Serializable {

}
