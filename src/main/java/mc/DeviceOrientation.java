package mc;

/**
 * How the device is held while the camera is open.
 */
public enum DeviceOrientation {
    PotraitUp, PotraitDown, Flat, LandscapeUp, LandscapeDown
}
