/*
 * Bundles an HttpRequestData with an HttpResponse in two read-only properties.
 */
package app.tour.model

import http.HttpRequestData
import http.HttpResponse

class TourPair(val style: HttpRequestData, val settings: HttpResponse)
