/*
 * One visit overload per StreetLocation subclass; each accept picks its own.
 */
package com.landavik.models.address;

public interface StreetLocationVisitor {
    void visit(StreetLocationArea model);

    void visit(StreetLocationAddress model);
}
