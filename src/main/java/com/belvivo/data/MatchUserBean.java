/*
 * Plain profile holder for a matched user with no parsing of its own. Here age, height and weight
 * are strings, while MatchBean holds them as ints, and pictures are a list of UserInfoPicBean
 * instead of a comma-joined string.
 */
package com.belvivo.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchUserBean extends BaseDataBean implements Serializable {
    
    public String                              isFollow;
    
    public String                              avatar;
    
    /**
     * Created empty with the bean, so callers can add pictures without a null check.
     */
    public ArrayList<UserInfoPicBean> picList          = new ArrayList<UserInfoPicBean>();
    
    public String                              nickName;
    
    public String                              age;
    
    public String  purpose;
    
    public String  professionalTypes;
    
    public String  horoscope;
    
    public String                              height;
    
    public String                              weight;
    
    public String                              intro;
    
    public int                                 matchCount;
    
    public String                              movie;

    public String getLoginTimeShow(){
        StringBuilder str = new StringBuilder();
        
        return str.toString();
    }
    
    
    

}
