package uc

import pc.PickerConfig

/**
 * Holds the picker settings that PickerActivity reads when it starts.
 */
class PickerConfigProvider {

    lateinit var pickerConfig: PickerConfig

    companion object {
        val instance = PickerConfigProvider()
    }
}
