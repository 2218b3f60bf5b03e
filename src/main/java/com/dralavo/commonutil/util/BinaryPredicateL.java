package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.BiPredicate with an empty body.
 */
final class BinaryPredicateL extends CollectionUtil.BiPredicate {
}
