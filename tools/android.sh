#!/usr/bin/env bash
# Android build step that Maven lacks, run in generate-sources after the AARs are copied to target/aars:
# unpacks them, puts each AAR's classes on the class path (target/classes), compiles the app's and
# the libraries' resources with Debian's aapt into target/resources.ap_, writes the libraries' R
# classes, and tells Robolectric where the resources are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes/com/android/tools $T/generated-sources/aapt $T/aapt

res=(-S src/main/res)
pkgs=()
for file in $T/aars/*.aar; do
  aar=${file%.aar}/
  if [ ! -d "$aar" ]; then
    unzip -qo "$file" -d "$aar"
    # aapt 1 reads ids declared as <item type="id">, not aapt 2's <id> tag.
    find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    # android:lStar is newer than Debian's framework-res (API 29); its own app:lStar stays.
    find "$aar" -path '*/res/*' -name '*.xml' -exec sed -i -e '/<attr name="android:lStar"/d' -e 's/ android:lStar="[^"]*"//g' {} +
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
  for jar in "$aar"libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  if [ -s "$aar/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
  fi
done

# Debian's framework-res is API 29: attributes newer than it are left out of the copy that aapt
# reads (Robolectric reads the full manifest).
sed 's/android:localeConfig="[^"]*"//' src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $T/aapt/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $FRAMEWORK \
  -J $T/generated-sources/aapt -F $T/resources.ap_ --extra-packages "$extra"
# The app's own R is src/main/java/app/alritra/R.java, whose ids res/values/public.xml pins.
rm -f $T/generated-sources/aapt/app/alritra/R.java

B=$(pwd)
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=app.alritra
PROPS
