package com.example.jiayouzhan.bean;

/**
 * Event: a WeChat payment went through.
 */
public class DasdwBean {
}
