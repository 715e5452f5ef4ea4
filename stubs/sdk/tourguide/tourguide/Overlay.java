// Stand-in for the TourGuide library (not served): the dimming layer over the screen.
package tourguide.tourguide;

public class Overlay {

    int backgroundColor = 0x99000000;

    public Overlay() {
    }
}
