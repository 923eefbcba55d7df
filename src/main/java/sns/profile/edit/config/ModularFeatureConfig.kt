/*
 * Marker that ties a feature config to its module type; it declares no members.
 */
package sns.profile.edit.config

interface ModularFeatureConfig<Module: FeatureModuleConfig> {

}
