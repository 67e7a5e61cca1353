/*
 * Pairs each publication state with its integer value: Published 0, NotPublished 2.
 */
package com.selrorel.core.model.entity

enum class MediaPublicationStatus(val value: Int) {
    Published(0),
    NotPublished(2)
}
