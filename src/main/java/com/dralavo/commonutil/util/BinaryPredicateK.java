package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.BiPredicate that declares nothing
 * further.
 */
final class BinaryPredicateK extends CollectionUtil.BiPredicate {
}
