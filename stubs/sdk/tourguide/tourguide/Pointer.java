// Stand-in for the TourGuide library (not served): the pointer drawn on the target; this
// stand-in draws none.
package tourguide.tourguide;

public class Pointer {

    public Pointer() {
    }
}
