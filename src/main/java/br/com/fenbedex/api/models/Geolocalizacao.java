/*
 * Latitude and longitude as boxed Doubles, which stay null when the JSON omits them.
 */
package br.com.fenbedex.api.models;

/**
 * Core > Posição de um parceiro (read with Gson).
 */
public class Geolocalizacao {

    Double latitude;

    Double longitude;
}
