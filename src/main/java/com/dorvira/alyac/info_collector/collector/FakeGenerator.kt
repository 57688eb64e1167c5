/*
 * Describes generators of dummy data, plus a Faker subclass that adds a generator picking random
 * package names from the apps installed on the device.
 */
package com.dorvira.alyac.info_collector.collector

import com.dorvira.alyac.common_utils.utils.PackageUtils
import com.dorvira.alyac.trigger.monitorable.PackageInstalledTrigger
import com.github.javafaker.Faker

interface FakeGenerator {

    fun generateDummy(data: GenerateData)

    open class GenerateData(val count: Long)

    class FakerEx : Faker() {

        val packageNames: PackageNames = PackageNames(this)

        fun packageNames(): PackageNames = packageNames
    }

    class PackageNames(val faker: Faker) {

        fun packageName(): String {
            // The installed list is fetched again on every call, using the context held by the
            // PackageInstalledTrigger singleton.
            val installedPackageNameList = PackageUtils.getInstalledPackageNameList(PackageInstalledTrigger.getInstance().getContext())
            // numberBetween excludes its upper bound, so the index stays within the list.
            return installedPackageNameList[faker.number().numberBetween(0, installedPackageNameList.size)]
        }
    }
}
