package com.belvivo.data;

import java.io.Serializable;

/**
 * Profile of the current user. partner stays null until it is set elsewhere.
 */
public class MyInfoBean extends BaseDataBean implements Serializable {
	
	public String sex; //性别
	public String avatar; //头像
	public String birthday; //生日
	public int level; //等级
	public String roleName; //情场角色名称
	public int verifyType;//认证类型
	public String verifyIntro;//认证简介
	public String friendNum;//好友数量
	/**
	 * Several numeric-looking values, such as this one, friendNum and weight, are kept as strings
	 * just as received.
	 */
	public String locked;//锁定位置
	public String discriptions;//个人描述
	public String professionalTypes;
	public String ethnicity; //人种
	public String interests;//兴趣爱好
	public String email;//邮箱地址
	public String affection; //情感关系
	public String wantRole;//他人角色
	public int wantAgeBegin; //他人年龄下限
	public int wantAgeEnd; //他人年龄上限
	public String purpose; //交友目的
	public String voiceMessage; //语音文件名
	public String weight; //体重
	public String height; //身高
	public String lat;
	public String lng;
	public String winkNum; //wink数量
	public String isWinked; //是否勾搭过我
	public String outLevel; //查看我资料等级
	public String newWink; //是否有新的勾搭
	public String recorderDate; //下次录音日期
	public String recorderTimes; //允许录音次数
	public String nickname = ""; //昵称
	public String bgImage; //背景图
	public String livecity = ""; //个人所在的城市
	public String travelcity = ""; //个人要旅游的城市
	public String intro = ""; //个人语录
	public String location = ""; //个人所在城市
	public String music = ""; //喜欢的音乐
	public String books = ""; //喜欢看的书籍
	public String movie = ""; //喜欢看的电影
	public String occupation = ""; //职业
	public String food = ""; //喜欢吃的美食
	public String others = ""; //其余笔记
	public String userName;//用户名
	public String sinaToken;
	public String sinaTokenSecret;
	public String sinaUid;
	public MyCirclePartnerBean partner = null;//伴侣

}
