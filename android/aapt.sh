#!/usr/bin/env bash
# Runs in generate-sources (see pom.xml): puts the unpacked AARs' classes into target/classes, links the
# app's resources with theirs through Debian's aapt (API 29 framework), and writes every R.java, the
# resource APK and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
root=$(cd .. && pwd)
t=$(pwd)/target
framework=/usr/share/android-framework-res/framework-res.apk
# The R packages the app's code imports, besides the app's own (fr.zenberel.app).
modules="fr.zenberel.modules.common fr.zenberel.components.runwaymap fr.zenberel.modules.article
 fr.zenberel.modules.augmentedreality fr.zenberel.modules.mountainweather fr.zenberel.modules.photos
 fr.zenberel.modules.runwaymap fr.zenberel.modules.skiplus fr.zenberel.modules.tilemap
 fr.zenberel.skiplus.modules.activity fr.zenberel.skiplus.modules.backgroundtracking
 fr.zenberel.skiplus.modules.challenge fr.zenberel.skiplus.modules.myfriends fr.zenberel.skiplus.modules.ranking
 fr.zenberel.skiplus.modules.rossignol fr.zenberel.skiplus.modules.stations fr.zenberel.skiplus.modules.tracking
 fr.zenberel.skiplus.modules.core fr.zenberel.skiplus.modules.trackingcore"
packages=$(echo $modules)
res_args=(-S "$root/src/main/res")
rm -rf "$t/aar-res" "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/aar-res" "$t/aar" "$t/generated-sources/r"
for file in "$t"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar="$t/aar/$name"
  unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes"
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$t/classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  packages="$packages $pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$t/aar-res/$name"
    # aapt 1 reads neither <id name="x"/> nor android:lStar (unknown to API 29).
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$t/aar-res/$name")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" --custom-package fr.zenberel.app \
  --extra-packages "$(echo $packages | tr ' ' ':')" -J "$t/generated-sources/r" -F "$t/resources.ap_"
core_r="$t/generated-sources/r/androidx/core/R.java"
if [ -f "$core_r" ] && ! grep -q ColorStateListItem_android_lStar "$core_r"; then
  sed -i 's/\(public static final int ColorStateListItem_lStar\) = \([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar = \2;/' "$core_r"
fi
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=fr.zenberel.app
PROPS
