/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package br.com.fenbedex.participante;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.fenbedex.participante.permission.C2D_MESSAGE";
    }

}
