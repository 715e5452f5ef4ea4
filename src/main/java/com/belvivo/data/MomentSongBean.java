/*
 * Plain data holder with no behavior, for a song's id, names, location, link and two album logo
 * strings.
 */
package com.belvivo.data;

public class MomentSongBean{
    
    public long songId; 
    public String songName; 
    public String artistName; 
    public String songLocation; 
    public String albumName; 
    public String toURL; 
    public String albumLogo100;
    public String albumLogo444;
    
}
