package com.belvivo.data;

/**
 * 用户的一个粉丝，字段与话题关注者相同
 */
public class FollowerBean extends TopicFollowerBean {
}
