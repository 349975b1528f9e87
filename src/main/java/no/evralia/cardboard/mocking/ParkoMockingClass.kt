package no.evralia.cardboard.mocking

/**
 * Marks a class that supplies mocked data for local development only.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class ParkoMockingClass
