package tv.athena.core.interceptor

/**
 * Hook for activity results.
 */
interface ActivityResultInterceptor
