#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes), then compiles src/main/res with
# their resources into R.java and a resource APK, and points Robolectric at both.
set -euo pipefail
target=$1
args=() pkgs=()
mkdir -p "$target/classes"
for aar in "$target"/aars/*.aar; do
  d="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  # Kotlin finds an AAR's top-level functions through its module file.
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt reads ids declared as <item type="id">, not in the <id> form of newer AARs.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# One res/ serves the app and the two library packages the code imports R from.
pkgs+=(com.zenrania.sdk de.solvaren.tracker)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
