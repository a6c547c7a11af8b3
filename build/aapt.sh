#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes into target/classes, and has Debian's aapt make R and the
# resource package (target/resources.ap_) from the app's and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
GEN=$T/generated-sources/r
mkdir -p $T/classes "$GEN"
TEST_ONLY="monitor espresso-idling-resource"   # Robolectric's own AARs: test class path only
res_args=() packages=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt v1 rejects a format on android: attributes inside a styleable (constraintlayout)
    [ -d "$dir/res/values" ] && sed -i -E 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' "$dir"/res/values/*.xml
  fi
  case " $TEST_ONLY " in *" $name "*) continue;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${app_res[@]}" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$GEN" -F $T/resources.ap_
# R.java carries long javadoc for each styleable: strip it
find "$GEN" -name R.java -exec sed -i '/^ *\/\*\*/,/\*\//d' {} +
