/*
 * Entry point through which the singleton component fills ParkoApplication's fields; SingletonC
 * implements it, and Hilt_ParkoApplication casts its component to this type to inject.
 */
package no.evralia.cardboard;

public interface ParkoApplication_GeneratedInjector {
    void injectParkoApplication(ParkoApplication parkoApplication);
}
