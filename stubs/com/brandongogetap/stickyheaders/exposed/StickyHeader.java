// Stands in for stickyheaders' StickyHeader: marks the adapter items that stick to the top while their section scrolls.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
