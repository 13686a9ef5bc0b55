package de.eldetra.weinziele.search.types;

import java.util.Vector;

/**
 * The values of the chosen offers, sent as the list parameter strAngebot.
 */
public class OffersVector extends Vector<String> {
}
