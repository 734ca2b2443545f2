package com.galsadex.app.data.resolver

/**
 * Источник видеопотоков: листинг серий и развёртывание одного
 * [StreamSource] в конкретный плеер-URL.
 *
 * [resolve] отдаёт источники с ключом резолва, [resolvePlayable]
 * превращает такой источник в проигрываемый.
 */
interface StreamResolver {
    /**
     * Returned sources may still need resolvePlayable before they can be played.
     */
    suspend fun resolve(kpId: Long): ResolvedSeries
    suspend fun resolvePlayable(source: StreamSource): StreamSource
}
