package com.ys.learnnews.entity;

/*
* 具体新闻对象
* */
public class EXPLearningNews extends EXPNews{


}
