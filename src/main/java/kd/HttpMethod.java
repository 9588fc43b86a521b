/*
 * The only HTTP method available; NetworkRequest passes its name to setRequestMethod.
 */
package kd;

public enum HttpMethod {
    POST
}
