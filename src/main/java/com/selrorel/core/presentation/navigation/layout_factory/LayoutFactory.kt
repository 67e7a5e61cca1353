package com.selrorel.core.presentation.navigation.layout_factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Класс который умеет создавать view для навигационных фрагментов
 */
interface LayoutFactory {
    /**
     * Генерация view на основе параметров
     */
    fun produceLayout(inflater: LayoutInflater, container: ViewGroup?): View

}
