package fr.zenberel.skiplus.modules.tracking.core.rest.exception;

/**
 * The SkiPlus server refuses the user until the terms of use (CGU) are accepted.
 */
public class CGUNotAcceptedException extends Exception {

    public CGUNotAcceptedException() {
        super("CGU not accepted");
    }
}
